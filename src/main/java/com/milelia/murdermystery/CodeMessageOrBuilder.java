/*
 * Read-only accessors shared by CodeMessage and its Builder, so either can be read the same way.
 */
package com.milelia.murdermystery;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface CodeMessageOrBuilder extends
        MessageLiteOrBuilder {

    String getName();
    ByteString
    getNameBytes();

    int getCodeValue();
    ResultCode getCode();
}
