/*
 * Adds nothing to the support library's FileProvider and inherits all of its behavior unchanged.
 */
package renteza.direksi.hras;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
