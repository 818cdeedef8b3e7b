package coldfusion.runtime.protobuf;

import java.util.Locale;

/**
 * The operating system and processor architecture of this JVM, as the names of the folders under
 * <root>/bin/protoc that hold the protoc executable of each platform
 * (<os>/<arch>/bin/protoc, the names protoc's own builds go by).
 */
class PlatformDetector {

    enum OS {
        /**
         * The values are folder names, so MAC maps to "osx".
         */
        WINDOWS("windows"), LINUX("linux"), MAC("osx"), UNKNOWN("unknown");

        private final String value;

        OS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    enum Architecture {
        X86_64("x86_64"), X86_32("x86_32"), AARCH_64("aarch_64"), PPCLE_64("ppcle_64"), S390_64("s390_64"), UNKNOWN("unknown");

        private final String value;

        Architecture(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    static OS getOS() {
        // The "" default turns a missing property into UNKNOWN. Locale.ENGLISH keeps lower-casing
        // independent of the default locale, which in Turkish would turn "I" into a dotless i.
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (name.startsWith("windows"))
            return OS.WINDOWS;
        // Both prefixes map to the one "osx" folder.
        if (name.startsWith("mac") || name.startsWith("darwin"))
            return OS.MAC;
        if (name.startsWith("linux"))
            return OS.LINUX;
        return OS.UNKNOWN;
    }

    static Architecture getOsArchitecture() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);
        switch (arch) {
            // Different JVMs report the same architecture by either name.
            case "amd64":
            case "x86_64":
                return Architecture.X86_64;
            case "x86":
            case "i386":
            case "i686":
                return Architecture.X86_32;
            case "aarch64":
            case "arm64":
                return Architecture.AARCH_64;
            // Only little-endian ppc64 is mapped; "ppc64" falls to UNKNOWN.
            case "ppc64le":
                return Architecture.PPCLE_64;
            case "s390x":
                return Architecture.S390_64;
            default:
                return Architecture.UNKNOWN;
        }
    }
}
