/*
 * Holds one request parameter: either a plain name and value, or a file part with bytes, filename
 * and media type. It is Serializable, and the media type is kept as a string copy that
 * getContentType turns back into a MediaType.
 */
package com.ei.webservice;

import androidx.annotation.NonNull;

import java.io.Serializable;

import okhttp3.MediaType;

public class RequestParameter implements Serializable {

    @NonNull
    public String name;
    public byte[] data;
    public String filename;
    /**
     * After deserialization this field is null, and getContentType rebuilds it lazily from
     * contentTypeBackup.
     */
    public transient MediaType contentType; // Not serialized, rebuilt from contentTypeBackup
    public String contentTypeBackup; // Serializable String copy of contentType
    public Object value; // only value is used for form data input parameter
    public RequestParameter(@NonNull String name, Object value){
        this.name = name;
        this.value = value;
        this.contentType = null;
        this.data = null;
        this.filename = null;
    }

    public RequestParameter(@NonNull String name, MediaType contentType, byte[] data, String filename) {
        this.name = name;
        this.value = null;
        setContentType(contentType);
        this.data = data;
        this.filename = filename;
    }

    public MediaType getContentType() {
        // This parses and caches the media type only once, on the first call after
        // deserialization; otherwise it returns the stored value.
        if (contentType == null && contentTypeBackup != null) {
            contentType = MediaType.parse(contentTypeBackup);
        }

        return contentType;
    }

    public void setContentType(MediaType contentType) {
        this.contentType = contentType;
        // contentType must be non-null, because toString on null throws NullPointerException, so
        // the file-part constructor needs a real type.
        this.contentTypeBackup = contentType.toString();
    }

    @Override
    public String toString() {
        // value and the bytes themselves are left out; data.length reads 0 when there is no data.
        return "RequestParameter{" +
                "name='" + name + '\'' +
                ", filename='" + filename + '\'' +
                ", data.length=" + (data!=null?Integer.toString(data.length):"0") +
                '}';
    }

}
