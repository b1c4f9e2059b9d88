package app.cipher.model;

public class EmptyPayload {
    // has no fields, so it serializes to an empty JSON object
}
