package mfa

interface Host
