// Stand-in for the Weibo SDK's Position, the type Myinfo_item_adapter.setRed takes.
package com.sina.weibo.sdk.call;

public class Position {
}
