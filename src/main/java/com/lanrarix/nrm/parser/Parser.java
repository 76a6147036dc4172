package com.lanrarix.nrm.parser;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.lanrarix.nrm.model.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps a server reply to the models with Jackson.
 */
public class Parser {

    /** RESPONSE: a Response holding the class; ARRAY: an ArrayList of it; OBJECT: one; TEXT: the String. */
    public enum ParserType {
        RESPONSE,
        ARRAY,
        OBJECT,
        TEXT
    }

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * @param text the reply
     * @param node field of the reply to parse; "" or null: the whole reply
     * @param type what to build
     * @param cls class of the items (ignored by TEXT)
     * @return the parsed reply
     * @throws IOException if the reply, or its node, does not map
     */
    public static Object parse(String text, String node, ParserType type, Class<?> cls) throws IOException {
        if (type == ParserType.TEXT) {
            return text;
        }
        JsonNode tree = MAPPER.readTree(text);
        if (tree != null && node != null && !node.isEmpty()) {
            tree = tree.get(node);
        }
        if (tree == null || tree.isMissingNode()) {
            throw new IOException("No JSON node '" + node + "' in the reply");
        }
        TypeFactory factory = MAPPER.getTypeFactory();
        JavaType javaType;
        if (type == ParserType.ARRAY) {
            javaType = factory.constructCollectionType(ArrayList.class, cls);
        } else if (type == ParserType.RESPONSE) {
            javaType = factory.constructParametricType(Response.class, cls);
        } else {
            javaType = factory.constructType(cls);
        }
        return MAPPER.readerFor(javaType).readValue(tree);
    }
}
