package sytenor.core.core.support.core.support.support;

import java.util.Collections;
import java.util.List;

/**
 * 核心分词策略实现类
 *
 * 策略实现
 */
public abstract class AbstractSplitter implements sytenor.core.core.support.core.support.Splitter {

    /**
     * Null input yields an immutable empty list, and a single word yields an immutable one-element
     * list, so callers must not modify either.
     */
    @Override
    public List<String> split(String input) {
        // 如果为空，直接返回
        if(null == input) {
            return Collections.emptyList();
        }

        // 如果为单个文字
        if(sytenor.core.core.core.support.chars.TextHelper.isSingleWord(input)) {
            return Collections.singletonList(input);
        }

        List<String> result = doSplit(input);

        return result;
    }

    /**
     * 核心实现类
     * @param input 原始输入
     * @return 结果
     */
    protected abstract List<String> doSplit(String input);
}
