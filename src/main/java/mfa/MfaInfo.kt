/*
 * An immutable pair of a credential id and a credential code, either of which may be null.
 */
package mfa

class MfaInfo(val credentialId: String?, val credentialCode: String?)
