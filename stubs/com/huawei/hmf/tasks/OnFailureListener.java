/* Stand-in for Huawei's task API (com.huawei.hmf.tasks, not served): the failure callback of a task. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
