// Stand-in for Bmob's CloudCodeListener: receives a cloud function's reply or its failure.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class CloudCodeListener {
    public abstract void done(Object data, BmobException err);
}
