// Stand-in for the Live SDK's OverwriteOption (no registry serves the SDK): what an upload does
// where the name is taken.
package com.microsoft.live;

public enum OverwriteOption {
	Overwrite, DoNotOverwrite
}
