// Stands in for the async HTTP library's RequestParams (obfuscated as com.b.a.a.l). No member of it
// is called: every caller passes null, so no parameters are ever sent.
package com.b.a.a;

public final class l {
}
