/*
 * Abstract cache that reads its bean from a JSON file under the app's files directory when
 * constructed and writes it back on saveInfo. The bean type is resolved from the subclass, so
 * parsing and serialization use the same Type.
 */
package com.norvarix.plugin.base;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.core.network.base.ParameterizedTypeImpl;
import com.norvarix.plugin.feature.observer.Observers;
import com.norvarix.plugin.helper.StringAssist;
import com.norvarix.plugin.utils.JSONUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;

public abstract class BaseCache<Bean extends BaseCacheBean, L> extends Observers<L> {

    protected File mCacheFile;
    protected Bean baseBean;
    protected Type mClassType;

    /**
     * getClassType, getCachePath, checkCacheContent and init all run here, before subclass field
     * initializers. PluginApplication.getIns() must already be non-null.
     */
    public BaseCache() {
        mClassType = getClassType();
        mCacheFile = new File( PluginApplication.getIns().getFilesDir(), getCachePath() );
        File parentFile = mCacheFile.getParentFile();
        if ( !parentFile.exists() ) {
            parentFile.mkdirs();
        }
        String content = StringAssist.getFileString( mCacheFile );
        content = checkCacheContent( content );
        baseBean = ( Bean ) JSONUtils.getIns().parseObject( content, mClassType );
        init();
    }

    protected String checkCacheContent( String content ) {
        return content;
    }

    protected void init() {

    }

    protected Type getClassType() {
        return ParameterizedTypeImpl.checkClassType( getClass() );
    }

    /**
     * Synchronized so that concurrent saves do not interleave their writes. Each save overwrites
     * the whole file, and errors are only printed.
     */
    protected synchronized void saveInfo() {
        String content = JSONUtils.getIns().toJsonString( baseBean, mClassType );
        try ( FileOutputStream fos = new FileOutputStream( mCacheFile ) ) {
            fos.write( content.getBytes() );
            fos.flush();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    protected abstract String getCachePath();

    public Bean getBaseBean() {
        return baseBean;
    }
}
