/*
 * Empty class; its instances pass from FrameControl through FrameFactory into frame constructors.
 */
package com.evrotia.ggheart.apps.desks.diy;

public class GlobalContext {
}
