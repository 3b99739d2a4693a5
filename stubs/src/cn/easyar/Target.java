// Stand-in for the EasyAR SDK (cn.easyar): a recognised image target, its id and meta text.
package cn.easyar;

public class Target {

    private final String uid;
    private final String meta;

    public Target(String uid, String meta) {
        this.uid = uid;
        this.meta = meta;
    }

    public String uid() {
        return uid;
    }

    public String meta() {
        return meta;
    }
}
