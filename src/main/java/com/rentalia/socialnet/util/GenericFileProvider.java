/*
 * Subclasses FileProvider with no changes, so it behaves exactly like FileProvider.
 */
package com.rentalia.socialnet.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
