/*
 * Returns the decimal text of the URI's String.hashCode as the file name, so "-" may lead it.
 */
package com.belvilin.bundle.util;

public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}

}
