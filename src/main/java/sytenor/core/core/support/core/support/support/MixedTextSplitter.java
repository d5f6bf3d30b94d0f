package sytenor.core.core.support.core.support.support;

import com.github.houbb.heaven.annotation.ThreadSafe;

import java.util.List;

/**
 * 分词实现策略
 */
@ThreadSafe
public class MixedTextSplitter extends AbstractSplitter {

    /**
     * 分词实现
     * @param input 输入信息
     * @return 结果
     */
    @Override
    protected List<String> doSplit(String input) {
        // Runs of script characters and runs of other characters are buffered apart; a run is
        // emitted as soon as the other kind starts, so token order follows the input.
        List<String> result = sytenor.core.core.core.support.support.ListHelper.newList();

        StringBuilder scriptBuilder = new StringBuilder();
        StringBuilder otherBuilder = new StringBuilder();

        char[] charsArray = input.toCharArray();
        for(char ch : charsArray) {
            boolean script = sytenor.core.core.core.support.chars.CharHelper.isScriptChar(ch);
            if(script) {
                scriptBuilder.append(ch);
                // Appending before flushing the other buffer is safe, since each buffer only ever
                // holds its own kind of character.
                flushOther(otherBuilder, result);
            } else {
                otherBuilder.append(ch);
                flushScript(scriptBuilder, result);
            }
        }

        //处理最后一个
        flushScript(scriptBuilder, result);
        // Flushing both is safe because at most one buffer is non-empty here.
        flushOther(otherBuilder, result);

        return result;
    }

    /**
     * 脚本相关分隔实现
     * @param script 脚本
     * @return 结果
     */
    protected List<String> splitScript(String script) {
        return sytenor.core.core.core.support.chars.TextHelper.splitWords(script);
    }

    /**
     * 脚本处理
     * @param scriptBuilder 脚本缓存
     * @param result 结果
     */
    private void flushScript(StringBuilder scriptBuilder, List<String> result) {
        // An empty buffer adds nothing, so flushing repeatedly between characters of the same kind
        // produces no empty tokens.
        if(scriptBuilder.length() <= 0) {
            return;
        }
        String text = scriptBuilder.toString();
        List<String> scriptList = splitScript(text);
        result.addAll(scriptList);
        // The buffer is cleared so the next script run starts fresh.
        scriptBuilder.setLength(0);
    }

    /**
     * 其他相关格式处理
     *
     * @param otherBuilder 缓存信息
     * @param result 集合
     */
    private void flushOther(StringBuilder otherBuilder, List<String> result) {
        int len = otherBuilder.length();

        // 为空直接返回
        if(len <= 0) {
            return;
        }

        //单个字符不拆分
        if(1 == len) {
            result.add(otherBuilder.toString());
        } else {
            // Consecutive math or at characters stay together, e.g. "1+2" stays one token, while
            // any other character becomes its own token, e.g. ", " gives "," and " ".
            StringBuilder tempBuilder = new StringBuilder();
            for(int i = 0; i < otherBuilder.length(); i++) {
                char ch = otherBuilder.charAt(i);
                boolean mathChar = sytenor.core.core.core.support.chars.CharHelper.isMathChar(ch);
                boolean atChar = sytenor.core.core.support.core.sytenor.SymbolHelper.isAtChar(ch);

                // 其他字符单独拆分
                if(!mathChar && !atChar) {
                    // 前面有缓存内容，先拆分
                    if(tempBuilder.length() > 0) {
                        result.add(tempBuilder.toString());
                        tempBuilder.setLength(0);
                    }
                    // 单个字符
                    result.add(String.valueOf(ch));
                } else {
                    tempBuilder.append(ch);
                }
            }
            if(tempBuilder.length() > 0) {
                result.add(tempBuilder.toString());
                tempBuilder.setLength(0);
            }
        }

        // Cleared in both branches so each run is emitted exactly once.
        otherBuilder.setLength(0);
    }

}
