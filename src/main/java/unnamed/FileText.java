/*
 * Reads a whole file into memory and decodes it as text.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class FileText {
    /** The whole file, read as UTF-8. */
    public static String readText(File file) throws IOException {
        // Malformed UTF-8 sequences become replacement characters rather than errors.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
