/*
 * Four key roles: two symmetric ones, for payload and signature, and a public/private pair for
 * SHS, each used to look up a key in KeyStore.
 */
package app.session.config;

/**
 * Key usage purpose.
 */
public enum KeyPurpose {
    SYMMETRIC_PAYLOAD, SYMMETRIC_SIGNATURE,
    ASYMMETRIC_SHS_PUBLIC, ASYMMETRIC_SHS_PRIVATE
}
