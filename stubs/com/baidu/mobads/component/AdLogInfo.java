// Stand-in for the Baidu SDK's ad log info type: the project only passes it on.
package com.baidu.mobads.component;

public class AdLogInfo {
}
