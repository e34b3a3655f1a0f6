// Rewrites a support-library AAR to AndroidX with Jetifier: java -cp 'target/jetifier/*' tools/Jetify.java IN OUT
// uCrop 2.2.0, the only release served, is built on the old support library, which cannot share one resource
// table with AndroidX.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Silences deprecation warnings for the whole class, which covers the Jetifier calls in main.
 */
@SuppressWarnings("deprecation")
public class Jetify {
    /**
     * Expects args[0] as the support-library AAR to read and args[1] as the file to write. With
     * fewer arguments, the array access in the transform call throws
     * ArrayIndexOutOfBoundsException, after the processor has already been built.
     */
    public static void main(String[] args) {
        // The processor is built from Jetifier's bundled default config, which maps old
        // support-library class and package names to their AndroidX ones.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // A single input is mapped to a single output, so one run converts exactly one archive
        // into the output path.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
