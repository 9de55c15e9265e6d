/*
 * Empty class holding only a public no-argument constructor, with no fields.
 */
package cn.com.dk.module;

/**
 * 空占位类
 */

public class ModuleStub {
    public ModuleStub(){
    }
}
