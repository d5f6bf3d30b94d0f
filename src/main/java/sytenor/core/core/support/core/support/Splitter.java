package sytenor.core.core.support.core.support;

import java.util.List;

/**
 * Implementations return the tokens of the input as a list of strings.
 */
public interface Splitter {
    /**
     * 分词实现
     * @param input 输入信息
     * @return 结果
     */
    List<String> split(String input);

}
