/* Stand-in for Huawei's task API (com.huawei.hmf.tasks, not served): the success callback of a task. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
