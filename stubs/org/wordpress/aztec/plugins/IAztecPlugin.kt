// Stand-in for Aztec (org.wordpress.aztec, not served here): marker of editor plugins.
package org.wordpress.aztec.plugins

interface IAztecPlugin
