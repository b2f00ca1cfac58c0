/*
 * Supplies one fixed secret for every access key, built from raw bytes or from a string encoded as
 * UTF-8.
 */
package ca.yp.archi.hmac;

import java.util.Arrays;

public class SingleSecretProvider implements SecretProvider {

    private final byte[] secret;

    private SingleSecretProvider(byte[] secret) {
        // Copies the array, so later changes to the caller's array do not alter the stored secret.
        this.secret = Arrays.copyOf(secret, secret.length);
    }

    public static SecretProvider create(String secret) {
        return new SingleSecretProvider(StringUtils.toUtf8Bytes(secret));
    }

    public static SecretProvider create(byte[] secret) {
        return new SingleSecretProvider(secret);
    }

    @Override
    public byte[] getSecret(String accessKey) {
        return secret;
    }
}
