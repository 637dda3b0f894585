package unnamed;

/**
 * One round step over a shared CipherState; the byte arrays are passed through unread.
 */
interface BlockTransform {
    void applyRound(byte[] in, byte[] out);
}
