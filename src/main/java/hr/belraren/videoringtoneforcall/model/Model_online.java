/*
 * Holds a path string and a boolean flag, both set once in the constructor and read through two
 * getters.
 */
package hr.belraren.videoringtoneforcall.model;

public class Model_online {
    String path;
    boolean flag;


    public Model_online (String path,boolean flag ){
        this.path =path;
        this.flag=flag;
    }

    public String getStrpath() {
        return path;
    }

    public boolean getflag(){
        return flag;
    }

}
