<cfimage action="captcha" text="x7Kq2" difficulty="low" fontSize="24" width="200" height="60">
