/*
 * Single callback handed the typed ApiResponse; it declares no failure method.
 */
package com.selnovan.net;

import com.selnovan.model.ApiResponse;

//接口作为网络的回调
public interface ActionCallbackListener<T> {

	void onSuccess(ApiResponse<T> response);

}
