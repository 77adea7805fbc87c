// Stand-in for the encoders library's @Protobuf field annotation: the field number.
package app.carrier.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    int tag();
}
