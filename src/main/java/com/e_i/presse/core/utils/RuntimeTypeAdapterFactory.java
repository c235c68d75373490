/*
 * A Gson factory bound to one declared base type. Classes are registered under labels, and create
 * then builds an adapter for that type. Writing looks up the exact runtime class, serializes the
 * object through that class's own delegate, and puts the label member first. Reading parses a
 * tree, strips the label, and hands the rest to the delegate for that label. Register every
 * subtype before Gson first asks for the adapter, because create takes the delegates of the
 * subtypes registered at that time.
 */
package com.e_i.presse.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores objects declared as the base type with their concrete class: each object is written with
 * an extra "type" member holding the label its class was registered under, and read back as the
 * class registered for that label.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    public static final String TYPE_MEMBER = "type";

    private final Class<T> baseType;
    /**
     * registerSubtype fills both maps together; registering the same label or class again replaces
     * its entry in the map keyed by it.
     */
    private final Map<String, Class<? extends T>> subtypesByLabel = new HashMap<>();
    private final Map<Class<?>, String> labelsBySubtype = new HashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType) {
        this.baseType = baseType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType);
    }

    /**
     * The base type itself may be registered, for objects of exactly that class.
     */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        subtypesByLabel.put(label, type);
        labelsBySubtype.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Only the exact base type is handled; returning null makes Gson fall through to its next
        // factory for any other type, declared subclasses included.
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final Map<Class<?>, TypeAdapter<?>> delegates = new HashMap<>();
        for (Class<? extends T> subtype : subtypesByLabel.values()) {
            // getDelegateAdapter skips this factory, so a registration of the base type itself
            // gets Gson's plain adapter instead of recursing here.
            delegates.put(subtype, gson.getDelegateAdapter(this, TypeToken.get(subtype)));
        }

        // nullSafe writes and reads null as JSON null without calling write or read below.
        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                // The lookup uses the exact class, so an unregistered subclass of a registered
                // class is rejected rather than written as its parent.
                String label = labelsBySubtype.get(value.getClass());
                if (label == null) {
                    throw new JsonParseException("Unregistered subtype " + value.getClass().getName() + " of " + baseType.getName());
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) delegates.get(value.getClass());
                JsonObject object = new JsonObject();
                object.addProperty(TYPE_MEMBER, label);
                // The label is added before the delegate's members, so it is the first member
                // written.
                for (Map.Entry<String, JsonElement> member : delegate.toJsonTree(value).getAsJsonObject().entrySet()) {
                    object.add(member.getKey(), member.getValue());
                }
                elementAdapter.write(out, object);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                JsonObject object = elementAdapter.read(in).getAsJsonObject();
                // Removing the label leaves only the members the delegate expects:
                // {"type":"a","x":1} reaches it as {"x":1}.
                JsonElement label = object.remove(TYPE_MEMBER);
                // A missing label and an unknown label both end in the exception below.
                Class<? extends T> subtype = label != null ? subtypesByLabel.get(label.getAsString()) : null;
                if (subtype == null) {
                    throw new JsonParseException("No subtype of " + baseType.getName() + " for label " + label);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) delegates.get(subtype);
                return delegate.fromJsonTree(object);
            }
        }.nullSafe();
    }
}
