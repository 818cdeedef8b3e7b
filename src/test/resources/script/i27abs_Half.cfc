component extends="i27abs_Base" {
}
