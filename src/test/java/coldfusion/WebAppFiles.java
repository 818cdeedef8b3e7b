package coldfusion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** The page tests run the web application from a copy of src/main/webapp (the server writes under its root). */
public final class WebAppFiles {

    private WebAppFiles() {
    }

    /** Copies the tree under from to to, replacing files that are there. */
    public static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so the target directories exist
            // before files are copied into them.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path is passed as a string, so a source and target on different
                // file systems can still be combined.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
