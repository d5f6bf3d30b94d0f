package sytenor.core.core.support.core.support.support;

public final class Splitters {

    private Splitters() {
    }

    /**
     * 获取分詞策略实现
     *
     * @return 分词实现
     */
    public static sytenor.core.core.support.core.support.Splitter create(sytenor.core.core.support.core.core.core.SplitContext context) {
        // A new splitter is built on every call.
        return new ConfiguredSplitter(context);
    }

}
