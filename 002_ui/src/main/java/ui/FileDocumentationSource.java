/*
 * Serves class documentation from HTML files under a base directory. getInfoForClass memory-maps
 * the file named after the class, decodes it with the platform default charset and replaces a
 * fixed placeholder with the URL of the bundled inherit.gif resource. Any IOException becomes a
 * DocumentationNotFoundException, and the stream is closed whenever it was opened.
 */
package ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class information source that reads from files in the local filesystem.
 */
public class FileDocumentationSource implements ClassInfoSource {

    /**
     * Placeholder token in the HTML that is swapped for the image resource URL.
     */
    private static String REPLACE_INHERIT_GIF = "[[[[INHERIT.GIF]]]]";
    private String path;

    public FileDocumentationSource(String path) {
        this.path = path;
    }

    private static String joinPaths(String s1, String s2) {
        return s1 + File.separator + s2;
    }

    @Override
    public String getInfoForClass(String classname) throws DocumentationNotFoundException {
        FileInputStream fis = null;
        try {
            // For path docs and class Foo on Unix this opens docs/Foo.html.
            File f = new File(joinPaths(path, classname) + ".html");
            fis = new FileInputStream(f);
            FileChannel fc = fis.getChannel();
            //get the file length directly.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            // Creates non-threadsafe readonly buffer of contents; default charset
            return Charset.defaultCharset().decode(bb).toString().replace(REPLACE_INHERIT_GIF, getClass().getResource("/resources/inherit.gif").toString());
        } catch (IOException ex) {
            // Only the message of the I/O failure is carried into the new exception.
            throw new DocumentationNotFoundException(ex.getMessage());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ex) {
                // A close failure is only logged, so it never replaces the returned text or the
                // exception already thrown.
                Logger.getLogger(FileDocumentationSource.class.getName()).log(Level.WARNING, "Exception when closing info file {0}: {1}", new Object[]{classname, ex});
            }
        }
    }
}
