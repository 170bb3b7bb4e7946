// Stand-in for the MSA device-id SDK (not served by any registry): obfuscated SDK class that
// com.bun.miitmdid.c.j.b.b names only as a field type.
package com.bun.miitmdid.c.j.b;

public class c {
}
