// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves.
package com.tencent.tauth;

public class UiError {
}
