package sytenor.support.core.core;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;

/**
 * Each getter casts getParameter's result to String, so a parameter stored with any other type
 * throws ClassCastException.
 */
public abstract class AbstractScriptEngineFactory implements ScriptEngineFactory {
    
    @Override
    public String getEngineName() {
        return (String) getParameter(ScriptEngine.ENGINE);
    }
    
    @Override
    public String getEngineVersion() {
        return (String) getParameter(ScriptEngine.ENGINE_VERSION);
    }
    
    @Override
    public String getLanguageName() {
        return (String) getParameter(ScriptEngine.LANGUAGE);
    }
    
    @Override
    public String getLanguageVersion() {
        return (String) getParameter(ScriptEngine.LANGUAGE_VERSION);
    }
    
    public String getName() {
        return (String) getParameter(ScriptEngine.NAME);
    }
    
}
