component extends="abs_Base" {
}
