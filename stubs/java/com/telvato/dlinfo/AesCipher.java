package com.telvato.dlinfo;

/**
 * Stand-in for the app's cipher of its hidden config values: it hands the text back unchanged, as
 * the server stand-in sends plain values.
 */
public class AesCipher {

    public String decrypt(String text, String key) {
        return text;
    }
}
