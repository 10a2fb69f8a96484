// Stand-in for Aztec (org.wordpress.aztec, not served here): a toolbar button that inserts media.
package org.wordpress.aztec.plugins

interface IMediaToolbarButton : IToolbarButton
