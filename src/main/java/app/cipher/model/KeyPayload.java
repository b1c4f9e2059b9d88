/*
 * Pairs an int key array with an int counter, both stored as given.
 */
package app.cipher.model;

public class KeyPayload {

    public int[] key;
    public int counter;

    public KeyPayload(int[] key, int counter) {
        this.key = key;
        this.counter = counter;
    }

}
