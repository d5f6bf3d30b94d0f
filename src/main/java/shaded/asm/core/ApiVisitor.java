package shaded.asm.core;

public abstract class ApiVisitor {
    protected ApiVisitor delegate;

    public ApiVisitor(final int api) {
        this(api, null);
    }

    public ApiVisitor(final int api, final ApiVisitor delegate) {
        // Only these two api values are accepted; any other value throws. The api value is not
        // stored.
        if (api != 262144 && api != 327680) {
            throw new IllegalArgumentException();
        }
        // The delegate may be null, which the one-argument constructor passes.
        this.delegate = delegate;
    }

    public abstract void visitEnd();

    public abstract MethodVisitor visitAnnotation(final String descriptor, final boolean visible);

    public abstract MethodVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String descriptor, final boolean visible);

    public abstract void visitAttribute(final Attribute attribute);
}
