package coldfusion.runtime.protobuf;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Schema compilation as CFProtoBufCore runs it: the protoc under the server root's
 * bin/protoc/&lt;os&gt;/&lt;arch&gt;/bin, whose stderr is the error of a failed compile. No protoc ships
 * here, so a shell script in its place fails the way protoc fails on a schema with many errors.
 */
class CFProtoBufCoreTest {

    @Test
    void aCompileWithMuchErrorOutputFailsWithThatOutput(@TempDir Path root) throws Exception {
        assumeTrue(new File("/bin/sh").canExecute(), "no shell for the stand-in protoc");
        Path protoc = root.resolve("bin/protoc/" + PlatformDetector.getOS().getValue() + "/"
                + PlatformDetector.getOsArchitecture().getValue() + "/bin/protoc");
        Files.createDirectories(protoc.getParent());
        // 1 MB of error lines, far more than a pipe holds
        Files.writeString(protoc, "#!/bin/sh\nyes 'm.proto:1:1: Expected top-level statement.' | head -c 1000000 >&2\nexit 1\n");
        protoc.toFile().setExecutable(true);
        Files.writeString(root.resolve("m.proto"), "syntax = \"proto3\";\nnot a message\n");
        RuntimeService before = ServiceFactory.isRuntimeServiceInitialized() ? ServiceFactory.getRuntimeService() : null;
        ServiceFactory.setRuntimeService(new RuntimeServiceImpl(root.resolve("neo-runtime.xml").toFile(), root.toString()));
        try {
            ProtocolBufferUtils.ProtocolBufferSerializationException e = assertTimeoutPreemptively(Duration.ofSeconds(30),
                    () -> assertThrows(ProtocolBufferUtils.ProtocolBufferSerializationException.class,
                            () -> CFProtoBufCore.getCfProtocolBuffer(new CFProtoBufCore.CFProtoSchema("m.proto", root.toString()))));
            assertTrue(e.message.startsWith("m.proto:1:1: Expected top-level statement."), e.message.substring(0, Math.min(200, e.message.length())));
        } finally {
            ServiceFactory.setRuntimeService(before);
        }
    }
}
