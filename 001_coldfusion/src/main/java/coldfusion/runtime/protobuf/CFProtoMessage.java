/*
 * Wraps one protobuf message type and converts between JSON text and that type's binary wire form,
 * using dynamic messages built from the descriptor.
 */
package coldfusion.runtime.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;

class CFProtoMessage {
    private Descriptors.Descriptor type;

    CFProtoMessage(Descriptors.Descriptor type) {
        this.type = type;
    }

    public Object toBinary(String json) throws InvalidProtocolBufferException {
        DynamicMessage.Builder builder = DynamicMessage.newBuilder(type);
        JsonFormat.parser().merge(json, builder);
        return builder.build().toByteArray();
    }

    public Object fromBinary(byte binary[]) throws InvalidProtocolBufferException {
        // The output JSON keeps field names as written in the .proto file instead of turning them
        // into lowerCamelCase.
        return JsonFormat.printer().preservingProtoFieldNames().print(DynamicMessage.parseFrom(type, binary).toBuilder());
    }

    Descriptors.Descriptor getDescriptor() {
        return type;
    }
}
