// Stand-in for afinal (net.tsz.afinal), a small library that no registry serves: the callback of
// FinalHttp; FinalHttp calls it on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
