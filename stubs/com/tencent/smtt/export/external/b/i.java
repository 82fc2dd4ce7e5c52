// Stand-in for a type of the Tencent X5 web SDK (tbssdk is not served) that the tree's
// com.tencent.smtt.export.external.b.n names; nothing in the tree calls a member of it.
package com.tencent.smtt.export.external.b;

public interface i {
}
