/*
 * Loads a protoc descriptor-set file, builds a FileDescriptor for every file in it, imports
 * included, and then looks up message types in the main schema file. The constructor resolves the
 * descriptors before recording the descriptor file's modification time; lookup and getProtoNames
 * read the state this produces.
 */
package coldfusion.runtime.protobuf;

import coldfusion.util.RB;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class CFProtocolBuffer {

    /**
     * Names of all files in the descriptor set; CFProtoBufCore uses them to find the source files
     * whose times decide staleness.
     */
    private Set<String> protoNames;
    private Map<String, Descriptors.FileDescriptor> descriptorMap = new HashMap<>();
    /**
     * Name of the main schema file as passed to protoc, and the key under which lookup finds its
     * descriptor.
     */
    private String protoFileName;
    /**
     * The cache compares this with source file times, and a source file newer than this marks the
     * entry stale.
     */
    long generatedTime;


    CFProtocolBuffer(String fDescriptorPath, String protoFileName) throws IOException, Descriptors.DescriptorValidationException {
        this.protoFileName = protoFileName;
        resolveDescriptors(fDescriptorPath);
        //Descriptor file last modified time will be the actual generated time of descriptor
        this.generatedTime = new File(fDescriptorPath).lastModified();
    }

    private void resolveDescriptors(String fDescriptorPath) throws IOException, Descriptors.DescriptorValidationException {
        DescriptorProtos.FileDescriptorSet fileDescriptorSet;
        try (InputStream input = new FileInputStream(fDescriptorPath)) {
            fileDescriptorSet = DescriptorProtos.FileDescriptorSet.parseFrom(input);
        }
        protoNames = fileDescriptorSet.getFileList().stream().map(l -> l.getName()).collect(Collectors.toSet());
        // Files are built over repeated passes, and a file is built only once all its dependencies
        // are in the map, because buildFrom needs them. If a.proto imports b.proto and a comes
        // first, the first pass skips a and builds b, and the second pass builds a.
        while (descriptorMap.size() < fileDescriptorSet.getFileCount()) {
            for (DescriptorProtos.FileDescriptorProto fdProto : fileDescriptorSet.getFileList()) {
                if (descriptorMap.containsKey(fdProto.getName())) {
                    continue;
                }    //already resolved
                List<String> dependencyList = fdProto.getDependencyList();
                List<Descriptors.FileDescriptor> resolvedFdList = new ArrayList<>();
                for (String depName : dependencyList) {
                    // A dependency missing from the set fails at once; without this check the loop
                    // could never build the importing file.
                    if (!protoNames.contains(depName)) {
                        throw new IllegalArgumentException(RB.getString(this, "PROTOBUF.IMPORT_RESOLVE_ERROR", new Object[] { depName, fdProto.getName() }));
                    }
                    Descriptors.FileDescriptor fd = descriptorMap.get(depName);
                    if (fd != null) {
                        resolvedFdList.add(fd);
                    }
                }
                if (resolvedFdList.size() == dependencyList.size()) {
                    Descriptors.FileDescriptor fds[] = new Descriptors.FileDescriptor[resolvedFdList.size()];
                    Descriptors.FileDescriptor fd = Descriptors.FileDescriptor.buildFrom(fdProto, resolvedFdList.toArray(fds));
                    descriptorMap.put(fdProto.getName(), fd);
                }
            }
        }
    }

    /**
     * With a null messageType the main file must define exactly one message, and that message is
     * used. An empty name is rejected. Otherwise the name is looked up in the main file only.
     */
    public CFProtoMessage lookup(String messageType) {
        Descriptors.Descriptor des;
        if (messageType == null) {
            List<Descriptors.Descriptor> descriptors = descriptorMap.get(protoFileName).getMessageTypes();
            if (descriptors.size() > 1) {
                throw new IllegalArgumentException(RB.getString(this, "PROTOBUF.TOO_MANY_MESSAGE"));
            } else if (descriptors.size() == 0) {
                throw new IllegalArgumentException(RB.getString(this, "PROTOBUF.NO_MESSAGE_FOUND"));
            } else {
                des = descriptors.get(0);
            }
        } else if (messageType.isEmpty()) {
            throw new IllegalArgumentException(RB.getString(this, "PROTOBUF.EMPTY_MESSAGE"));
        } else {
            des = descriptorMap.get(protoFileName).findMessageTypeByName(messageType);
        }

        return new CFProtoMessage(des);
    }

    public Set<String> getProtoNames() {
        return protoNames;
    }
}
