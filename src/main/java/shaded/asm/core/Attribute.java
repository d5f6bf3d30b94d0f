package shaded.asm.core;

/**
 * An attribute whose content is kept as raw bytes. Attributes form a singly linked list through
 * next, and the list methods below walk from this one to the end.
 */
public class Attribute {
    public final String type;
    byte[] content;
    Attribute next;

    protected Attribute(final String type) {
        this.type = type;
    }

    public boolean isCodeAttribute() {
        return false;
    }

    protected Label[] getLabels() {
        return null;
    }

    /**
     * Copies exactly length bytes starting at offset into a new attribute of the same type. The
     * other parameters are not used here.
     */
    protected Attribute read(final ClassReader classReader, final int offset, final int length, final char[] charBuffer, final int codeAttributeOffset, final Label[] labels) {
        final Attribute attribute = new Attribute(this.type);
        attribute.content = new byte[length];
        System.arraycopy(classReader.classFileBuffer, offset, attribute.content, 0, length);
        return attribute;
    }

    protected ByteVector write(final ClassWriter classWriter, final byte[] code, final int codeLength, final int maxStack, final int maxLocals) {
        final ByteVector byteVector = new ByteVector();
        // The returned vector holds this attribute's own content array, so its length is the
        // content length.
        byteVector.length = (byteVector.data = this.content).length;
        return byteVector;
    }

    /**
     * Counts this attribute and every one after it, so the result is at least 1.
     */
    final int getAttributeCount() {
        int count = 0;
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            ++count;
        }
        return count;
    }

    // Each attribute adds a 6-byte header (name index and length) to its content.
    final int computeAttributesSize(final ClassWriter classWriter, final byte[] code, final int codeLength, final int maxStack, final int maxLocals) {
        int size = 0;
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            // The returned index is discarded here. The call is made for its effect on classWriter
            // before the size is final.
            classWriter.newUTF8(attribute.type);
            // For example, 10 content bytes count as 16.
            size += attribute.write(classWriter, code, codeLength, maxStack, maxLocals).length + 6;
        }
        return size;
    }

    final void writeAttributes(final ClassWriter classWriter, final byte[] code, final int codeLength, final int maxStack, final int maxLocals, final ByteVector byteVector) {
        for (Attribute attribute = this; attribute != null; attribute = attribute.next) {
            final ByteVector attributeContent = attribute.write(classWriter, code, codeLength, maxStack, maxLocals);
            // The header is a 2-byte name index followed by a 4-byte length, which is the 6 bytes
            // counted in computeAttributesSize.
            byteVector.putShort(classWriter.newUTF8(attribute.type));
            byteVector.putInt(attributeContent.length);
            byteVector.putByteArray(attributeContent.data, 0, attributeContent.length);
        }
    }
}
