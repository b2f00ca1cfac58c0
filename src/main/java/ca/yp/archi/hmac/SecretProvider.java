/*
 * Looks up the HMAC secret bytes for a given access key.
 */
package ca.yp.archi.hmac;

public interface SecretProvider {
    public byte[] getSecret(String accessKey);
}
