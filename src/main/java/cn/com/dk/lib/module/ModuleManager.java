/*
 * Loads a JSON list of module entries from the assets file DKModule.cfg and, for each lifecycle
 * hook it receives, calls the method of the same name on every listed class by reflection. Each of
 * the three ModuleLifecycle methods passes a type code to reflection. reflection asks initConfig
 * for the list, which loadConfig parses from the text that readModuleConfig returns. It then
 * creates or reuses one instance per class name and invokes the matching method. Instances and the
 * parsed list are kept in fields, so the module object that gets onApplicationInit is the same one
 * that later gets onAppStartInit and onAppExit.
 */
package cn.com.dk.lib.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ErrorLogger;

/**
 *
 * app 模块化反射处理类
 * 通过反射来调用module层的初始化方法
 *
 */

public class ModuleManager implements ModuleLifecycle {

    /**
     * Asset file name; its content must be a JSON array whose objects map onto ModuleConfig, for
     * example [{"moduleName":"account","pkgName":"cn.com.dk.module.UAccountModuleInit"}].
     */
    private static final String MODULE_CONFIG_FILE = "DKModule.cfg";
    /**
     * Keyed by the configured class name; a class is stored only after newInstance succeeds, and
     * the stored object is reused for every later hook.
     */
    private Map<String, Object> mReflectionInstances = new HashMap<>();//存放反射的实例对象
    /**存放module模块化的配置文件内容数据*/
    public List<ModuleConfig> mModuleConfigs = null;
    /**执行app应用的启动初始化方法**/
    public final static int REFLECTION_TYPE_APPSTART = 1;
    /**执行app应用的退出方法**/
    public final static int REFLECTION_TYPE_APPEXIT = 2;

    /**
     * Selects onApplicationInit(Context) in reflection; the values 1 and 2 select the two hooks
     * that take an Activity.
     */
    public final static int REFLECTION_TYPE_APPLICATION = 0;

    /**
     * Created lazily by getInstance; initConfig loads through this field, so getInstance must have
     * run before any hook is called.
     */
    public static ModuleManager mInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ModuleManager getInstance(){
        if (mInstance == null){
            mInstance = new ModuleManager();
        }
        return mInstance;
    }

    @Override
    public void onApplicationInit(Context appContext) {
        //Application onCreate 阶段调用配置文件中用 onApplicationInit 方法名称
        reflection(appContext,REFLECTION_TYPE_APPLICATION);
    }

    @Override
    @Deprecated
    public void onAppStartInit(Activity mainActivity) {
        //APP启动阶段调动配置文件中 onAppStartInit 方法名称
        reflection(mainActivity,REFLECTION_TYPE_APPSTART);
    }

    @Override
    @Deprecated
    public void onAppExit(Activity mainActivity) {
        //APP退出阶段调动配置文件中 onAppExit 方法名称
        reflection(mainActivity,REFLECTION_TYPE_APPEXIT);
    }

    /***
     * 初始化时，通过反射调用module层所有的配置的包内指定的方法
     */
    private void reflection(Context context,int reflectionType){
        // initConfig parses again whenever the held list is null or empty, so a missing or empty
        // file is read again on every hook.
        List<ModuleConfig> moduleConfigs = initConfig(context.getApplicationContext());
        Log.d("ModuleManager","moduleConfig size:" + (moduleConfigs == null ? "0" : moduleConfigs.size() + ""));

        if (moduleConfigs != null){
            for (int i=0;i<moduleConfigs.size();i++) {
                ModuleConfig moduleConfig = moduleConfigs.get(i);
                Log.d("ModuleManager","name:" + moduleConfig.getModuleName() + " pkg:" + moduleConfig.getPkgName());
                // Entries with an empty pkgName are skipped; the value must be a fully qualified
                // class name because it goes straight to Class.forName.
                if(!"".equals(moduleConfig.getPkgName())) {
                    try {
                        Class<?> mClazz = Class.forName(moduleConfig.getPkgName());
                        Object moduleInstance;
                        if(mReflectionInstances.containsKey(moduleConfig.getPkgName())){
                            moduleInstance = mReflectionInstances.get(moduleConfig.getPkgName());
                        }else{
                            // newInstance needs an accessible no-argument constructor; if it
                            // throws, nothing is stored and the next hook tries again.
                            moduleInstance = mClazz.newInstance();
                            mReflectionInstances.put(moduleConfig.getPkgName(),moduleInstance);
                        }
                        Method mRequestMethod = null;

                        // getMethod finds only public methods with exactly this parameter type, so
                        // a module must declare onApplicationInit(Context) and the two hooks with
                        // an Activity parameter, which implementing ModuleLifecycle provides.
                        switch (reflectionType){
                            case REFLECTION_TYPE_APPLICATION:
                                mRequestMethod = mClazz.getMethod("onApplicationInit", Context.class);
                                break;
                            case REFLECTION_TYPE_APPSTART:
                                mRequestMethod = mClazz.getMethod("onAppStartInit", Activity.class);
                                break;
                            case REFLECTION_TYPE_APPEXIT:
                                mRequestMethod = mClazz.getMethod("onAppExit", Activity.class);
                                break;
                        }

                        if (context instanceof  Activity)
                           mRequestMethod.invoke(moduleInstance, (Activity)context);
                        else
                           mRequestMethod.invoke(moduleInstance, context);

                    } catch (Exception e) {
                        // A failure for one entry, such as a class not found, a missing method or
                        // an exception thrown by the hook and wrapped by invoke, is logged and the
                        // loop moves on to the next module.
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }

    /****
     * 配置未加载或为空时，从 assets 中读取配置文件
     * @param context 上下文对象
     * @return 返回配置的对象列表对象
     */
    private List<ModuleConfig> initConfig(Context context){
        // Only a non-empty result stays cached; a null from loadConfig leaves the field null, so
        // the next call reads the file again.
        if(mModuleConfigs == null || mModuleConfigs.size()==0){
            mModuleConfigs = mInstance.loadConfig(context);
        }
        return mModuleConfigs;
    }

    /***
     * 读取配置文件并解析为模块配置列表
     * @param context
     *          上下文
     * @return
     *          返回配置了的类列表
     */
    private List<ModuleConfig> loadConfig(Context context) {

        String jsonStr = readModuleConfig( context.getApplicationContext());
        List<ModuleConfig> moduleConfigs = null;
        // An empty string, which readModuleConfig returns when the asset cannot be read, yields
        // null rather than an empty list.
        if(!TextUtils.isEmpty(jsonStr)) {
            moduleConfigs = JSON.parseArray(jsonStr, ModuleConfig.class);
        }
        return moduleConfigs;
    }

    private String readModuleConfig(Context context){

        String result = "";
        // try-with-resources closes the reader, the stream wrapper and the asset stream even when
        // reading fails; the InputStreamReader decodes with the platform default charset.
        try (InputStream is = context.getAssets().open(MODULE_CONFIG_FILE);
             InputStreamReader isr = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(isr))
        {
            StringBuffer sb = new StringBuffer("");
            String line;
            // Each line gets a trailing newline, so the two lines [ and ] become "[\n]\n"; the
            // JSON parser ignores this whitespace.
            while((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }

            result = sb.toString();
        }catch(IOException e){
            ErrorLogger.log(e);
        }
        return result;
    }


    /**
     * fastjson fills this bean from one element of the config array; only pkgName drives the
     * reflection, moduleName appears only in the log, and id is not read here.
     */
    public static class ModuleConfig implements Serializable {

        public String moduleName;//当前模块名称
        public String pkgName;//需要映射的反射类对应的包名
        public int id;//数据库编号,这个需要单独一个写

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
