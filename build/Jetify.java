import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

/** Rewrites android.support.* references in an AAR/JAR to androidx.* (what AGP's enableJetifier does). Args: in out */
public class Jetify {
    public static void main(String[] args) {
        var processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false, // reversedMode
                false, // rewritingSupportLib
                true,  // useFallbackIfTypeIsMissing
                false, // allowAmbiguousPackages
                false, // stripSignatures
                null); // dataBindingVersion
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
        System.out.println("jetified " + args[0] + " -> " + args[1]);
    }
}
