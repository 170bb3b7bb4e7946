// Stand-in for the MSA device-id SDK (not served by any registry): obfuscated SDK class that
// com.bun.miitmdid.c.j.b.b names as a field and return type; it has no members there.
package com.bun.miitmdid.c.j.b;

public class a_2 {
}
