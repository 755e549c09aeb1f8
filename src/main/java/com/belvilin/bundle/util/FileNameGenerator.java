package com.belvilin.bundle.util;

/**
 * Single-method contract that maps a source value to a file name.
 */
public interface FileNameGenerator {

    /**
     * Generates a file name from the given value
     *
     * @param imageUri source value
     * @return file name
     */
    String generate(String imageUri);
}
